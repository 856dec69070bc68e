<#include "/names.ftl">
<#assign pkg = packageMap[entity.name]!model.name>
${typeHelper.clearImports()}${typeHelper.setHomePackage(pkg)}<#t>
<#assign body>
<#list util.getAllResourceBundles(entity, termFormatter) as bundle>
[ResourceBundle("${bundle}")]
</#list>
<#assign remoteClass = util.getRemoteClassTag(model, entity)!"">
<#if remoteClass?has_content>
[RemoteClass(alias="${remoteClass?remove_beginning(">")}")]
</#if>
public class _Super_${entity.name}
{
    namespace model_internal;
<#list entity.dependentOnServices as service>

    private var ${camel(service.name)}:${typeHelper.addImport(service.name, true)} = new ${typeHelper.addImport(service.name, true)}();
</#list>
<#list entity.properties as property>
<#assign name = camel(property.name)>
<#assign type = typeHelper.format(property.type)>

<#if property.derived>
    public function get ${name}():${type}
    {
        return ${termFormatter.format(property.derivation)};
    }
<#else>
    model_internal var internal_${name}:${type};

    public function get ${name}():${type}
    {
        return model_internal::internal_${name};
    }

    public function set ${name}(value:${type}):void
    {
        model_internal::internal_${name} = value;
    }
</#if>
</#list>
<#list entity.methods as method>

    public function ${camel(method.name)}${typeHelper.format(method.signature)}:${typeHelper.format(method.signature.returnType)}
    {
        return ${termFormatter.format(method.body)};
    }
</#list>
<#assign conditions = []>
<#list entity.properties as property>
<#if property.style?? && property.style.validations?has_content>

    model_internal function validate${camel(property.name)?cap_first}(value:${typeHelper.format(property.type)}):String
    {
<#list property.style.validations as validation>
        if (!(${validationTermFormatterFactory.getFormatter(property.name).format(validation.condition)}))
<#if validation.bundle??>
            return ${typeHelper.addImport("mx.resources.ResourceManager", false)}.getInstance().getString("${validation.bundle?js_string}", "${validation.message?js_string}");
<#else>
            return "${validation.message?js_string}";
</#if>
<#assign conditions += [modelInternalTermFormatter.format(validation.condition)]>
</#list>
        return null;
    }
</#if>
</#list>
<#if conditions?has_content>

    model_internal function get isValid():Boolean
    {
        return <#list conditions as condition>(${condition})<#sep> && </#list>;
    }
</#if>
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
