<#include "/names.ftl">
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
<#assign managedSignature = typeHelper.format(sig)>
<#assign args = util.getServiceArgs(sig, false, fn.getAnnotationItem(asGen, "ParamsType")!service.getAnnotationItem(asGen, "ParamsType")!"")>
<#if managedServiceInfo?? && managedServiceInfo.functionInfoMap[fn.name]??>
<#assign info = managedServiceInfo.functionInfoMap[fn.name]>
<#if info.functionType == "fillFunc" && info.pagingEnabled>
<#assign managedSignature = util.removePagingParamsFromSignature(fn, typeHelper, buildContext, info.positionalPagingParams)>
<#assign args = util.removePagingParamsFromParamList(args, info.positionalPagingParams)>
<#elseif info.functionType == "update">
<#assign managedSignature = util.removeUpdateParamsFromSignature(managedSignature, typeHelper.format(model.getEntity(info.entity)))>
<#assign args = util.removeUpdateParamsFromParamList(args)>
</#if>
</#if>

    public function ${camel(fn.name)}${managedSignature}:${token}
    {
        return serviceControl.getOperation("${fn.getAnnotationItem(asGen, "remoteFunction")!fn.name}").send(${args});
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
