package ${packageMap[entity.name]!model.name}
{
public class ${entity.name} extends _Super_${entity.name}
{
}
}
