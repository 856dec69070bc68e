package ${packageMap[entity.name + "__ImplicitService"]!packageMap[entity.name]!model.name}
{
public class ${entity.name}Service extends _Super_${entity.name}Service
{
}
}
