<#-- Fiber names may contain hyphens; ActionScript names are camel case. -->
<#function camel name><#local parts = name?split("-")><#local result = parts[0]><#list parts[1..] as part><#local result = result + part?cap_first></#list><#return result></#function>
