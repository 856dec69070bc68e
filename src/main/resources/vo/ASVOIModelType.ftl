<#include "/names.ftl">
<#assign pkg = packageMap[entity.name]!model.name>
${typeHelper.clearImports()}${typeHelper.setHomePackage(pkg)}<#t>
<#assign body>
public class _${entity.name?cap_first}EntityMetadata
{
    public static const entityName:String = "${entity.name}";

    public static const identityProperties:Object = {<#list util.getPrimitiveIdPropsInfo(model, entity, true) as name, info>"${name}": ${typeHelper.format(info.type)}<#sep>, </#list>};

    public static const propertyTypes:Object = {<#list entity.properties as property>"${camel(property.name)}": ${typeHelper.format(property.type)}<#sep>, </#list>};

    public static const derivedProperties:Array = [<#list entity.properties?filter(p -> p.derived) as property>"${camel(property.name)}"<#sep>, </#list>];

    public static const associations:Object = {<#list util.getAllToOneAssociatedEntities(entity) as associated, properties><#list properties as property>"${camel(property.name)}": ${typeHelper.format(associated)}<#sep>, </#list><#sep>, </#list>};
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
