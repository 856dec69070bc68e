<#include "/names.ftl">
<#assign pkg = packageMap[entity.name + "__ImplicitService"]!packageMap[entity.name]!model.name>
${typeHelper.clearImports()}${typeHelper.setHomePackage(pkg)}<#t>
<#assign control = typeHelper.addImport("mx.rpc.remoting.RemoteObject", false)>
<#assign body>
public class _Super_${entity.name}Service
{
    public var serviceControl:${control} = new ${control}();

    public function _Super_${entity.name}Service()
    {
        serviceControl.destination = "${customDestinationFlag???then(entity.getAnnotationItem("ServerProperties", "Destination"), entity.name)}";
    }
<#list clientValidator.getService(entity.name + "Service").functions as fn>

    public function ${camel(fn.name)}${typeHelper.format(fn.signature)}:${typeHelper.addImport("mx.rpc.AsyncToken", false)}
    {
        return serviceControl.getOperation("${fn.name}").send(${util.getServiceArgs(fn.signature, false, "")});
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
