package ${packageMap[service.name]!model.name}
{
public class ${service.name?cap_first} extends _Super_${service.name?cap_first}
{
}
}
