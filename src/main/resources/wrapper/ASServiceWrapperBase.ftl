<#include "/names.ftl">
<#function declares signature name><#return signature?contains("(" + name + ":") || signature?contains(" " + name + ":")></#function>
<#assign pkg = packageMap[service.name]!model.name>
${typeHelper.clearImports()}${typeHelper.setHomePackage(pkg)}<#t>
<#assign asGen = "ActionScriptGeneration">
<#assign serviceType = service.getAnnotationItem(asGen, "ServiceType")!"RemoteObject">
<#assign control = typeHelper.addImport({"RemoteObject": "mx.rpc.remoting.RemoteObject", "WebService": "mx.rpc.soap.WebService", "HTTPMultiService": "mx.rpc.http.HTTPMultiService"}[serviceType]!service.getAnnotationItem(asGen, "ServiceControl"), false)>
<#assign token = typeHelper.addImport("mx.rpc.AsyncToken", false)>
<#assign body>
public class _Super_${service.name?cap_first}
{
    public var serviceControl:${control} = new ${control}();

    public function _Super_${service.name?cap_first}()
    {
        serviceControl.destination = "${service.getAnnotationItem(asGen, "Destination")!service.name}";
    }
<#list service.functions as fn>
<#assign sig = fn.signature>
<#assign signature = typeHelper.format(sig)>
<#assign managedSignature = signature>
<#assign removedValues = {}>
<#if managedServiceInfo?? && managedServiceInfo.functionInfoMap[fn.name]??>
<#assign info = managedServiceInfo.functionInfoMap[fn.name]>
<#if info.functionType == "fillFunc" && info.pagingEnabled>
<#assign managedSignature = util.removePagingParamsFromSignature(fn, typeHelper, buildContext, info.positionalPagingParams)>
<#if managedSignature != signature>
<#if info.positionalPagingParams>
<#assign removedValues = {sig.getParameterName(sig.arity - 2): 0, sig.getParameterName(sig.arity - 1): (info.pageSize)!"int.MAX_VALUE"}>
<#else>
<#assign removedValues = {"startIndex": 0, "numItems": (info.pageSize)!"int.MAX_VALUE"}>
</#if>
</#if>
<#elseif info.functionType == "update">
<#assign managedSignature = util.removeUpdateParamsFromSignature(signature, typeHelper.format(model.getEntity(info.entity)))>
<#assign removedValues = {"origItem": "null", "changes": "null"}>
</#if>
</#if>

    public function ${camel(fn.name)}${managedSignature}:${token}
    {
<#list sig.parameterNames as parameter>
<#if removedValues[parameter]?? && declares(signature, parameter) && !declares(managedSignature, parameter)>
        var ${parameter}:${typeHelper.format(sig.parameterTypes[parameter?index])} = ${removedValues[parameter]};
</#if>
</#list>
        return serviceControl.getOperation("${fn.getAnnotationItem(asGen, "remoteFunction")!fn.name}").send(${util.getServiceArgs(sig, false, fn.getAnnotationItem(asGen, "ParamsType")!service.getAnnotationItem(asGen, "ParamsType")!"")});
    }
</#list>
}
</#assign>
package ${pkg}
{
<#list typeHelper.imports?filter(i -> i?contains(".")) as imported>
import ${imported};
<#if !imported?has_next>

</#if>
</#list>
${body}}
