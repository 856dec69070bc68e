<#include "/names.ftl">
<#assign inputs>
<#list entity.dataProperties as property>
<#assign name = camel(property.name)>
<#assign type = typeHelper.format(property.type)>
    <mx:FormItem label="${util.toTitleCase(name)}">
<#if type == "Boolean">
        <mx:CheckBox id="${name}Input" selected="{item.${name}}"/>
<#elseif type == "Date">
        <mx:DateField id="${name}Input" selectedDate="{item.${name}}"/>
<#elseif property.type.collectionType>
        <mx:List id="${name}Input" dataProvider="{item.${name}}"/>
<#else>
        <mx:TextInput id="${name}Input" text="{item.${name}}"/>
</#if>
    </mx:FormItem>
</#list>
</#assign>
${typeHelper.clearImports()}${typeHelper.setHomePackage("")}<#t>
<#assign itemType = typeHelper.format(entity)>
<?xml version="1.0" encoding="utf-8"?>
<mx:Form xmlns:mx="http://www.adobe.com/2006/mxml">
    <mx:Script>
        <![CDATA[
<#list typeHelper.imports?filter(i -> i?contains(".")) as imported>
            import ${imported};
<#if !imported?has_next>

</#if>
</#list>
            [Bindable]
            public var item:${itemType};
        ]]>
    </mx:Script>
${inputs}</mx:Form>
