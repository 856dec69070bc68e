// Stand-in (stubs/): part of the small working replacement of the fiber.core model library.
package fiber.core.impl.xml;

import fiber.core.api.Annotations;
import fiber.core.api.BuildContext;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.entity.EntityChild;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.ModelImpl;
import fiber.core.impl.entity.CriteriaFilterImpl;
import fiber.core.impl.entity.DataPropertyImpl;
import fiber.core.impl.entity.EntityImpl;
import fiber.core.impl.entity.FilterImpl;
import fiber.core.impl.entity.IdPropertyImpl;
import fiber.core.impl.entity.MethodImpl;
import fiber.core.impl.entity.PassthroughFilterImpl;
import fiber.core.impl.entity.PropertyImpl;
import fiber.core.impl.entity.VariantImpl;
import fiber.core.impl.service.FunctionImpl;
import fiber.core.impl.service.ServiceImpl;
import fiber.core.impl.style.LocalizeableStyleMessageImpl;
import fiber.core.impl.style.StyleImpl;
import fiber.core.impl.style.ValidationImpl;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an FML model file into an unresolved model. Elements are located as
 * "<file>: <Entity>.<member>".
 */
public class FmlModelLoader
{
    /**
     * @return the unresolved model, or null after reporting why the file is not a valid model.
     */
    public Model loadModel(Reader reader, Location location, BuildContext buildContext)
    {
        Element root;
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new InputSource(reader)).getDocumentElement();
        }
        catch (SAXParseException e)
        {
            Location at = e.getLineNumber() > 0 ? new LocationImpl(location + ":" + e.getLineNumber()) : location;
            buildContext.error(at, "Malformed model file: {0}", e.getMessage());
            return null;
        }
        catch (ParserConfigurationException | SAXException | IOException e)
        {
            buildContext.error(location, "Cannot read the model file: {0}", e.getMessage());
            return null;
        }
        if (!"model".equals(root.getTagName()))
        {
            buildContext.error(location, "The root element is <{0}>, not <model>", root.getTagName());
            return null;
        }
        int errors = buildContext.getErrorCount();
        String file = location.toString();
        ModelImpl model = new ModelImpl(root.getAttribute("name"));
        readAnnotations(root, model);
        for (Element element : children(root, null))
        {
            String tag = element.getTagName();
            if ("entity".equals(tag))
            {
                model.addEntity(readEntity(element, file, buildContext));
            }
            else if ("service".equals(tag))
            {
                model.addService(readService(element, file, buildContext));
            }
            else if (!"annotation".equals(tag))
            {
                buildContext.error(location, "Unknown element <{0}>", tag);
            }
        }
        return buildContext.getErrorCount() == errors ? model : null;
    }

    private static EntityImpl readEntity(Element element, String file, BuildContext buildContext)
    {
        String name = element.getAttribute("name");
        String persistent = attribute(element, "persistent");
        EntityImpl entity = new EntityImpl(new LocationImpl(file + ": " + name), name,
            persistent == null ? null : Boolean.valueOf(persistent));
        readAnnotations(element, entity);
        for (Element child : children(element, null))
        {
            String tag = child.getTagName();
            String childName = child.hasAttribute("name") ? child.getAttribute("name") : tag;
            Location location = new LocationImpl(file + ": " + name + "." + childName);
            String arguments = child.getAttribute("arguments");
            EntityChild member;
            if ("id".equals(tag))
            {
                member = readProperty(new IdPropertyImpl(location, childName, child.getAttribute("type")), child);
            }
            else if ("property".equals(tag))
            {
                String expression = attribute(child, "expression");
                member = readProperty(expression == null
                    ? new DataPropertyImpl(location, childName, child.getAttribute("type"))
                    : new PropertyImpl(location, childName, child.getAttribute("type"), expression), child);
            }
            else if ("filter".equals(tag))
            {
                String criteria = attribute(child, "criteria");
                FilterImpl filter = criteria != null
                    ? new CriteriaFilterImpl(location, childName, arguments, criteria, false)
                    : new PassthroughFilterImpl(location, childName, arguments, attribute(child, "query"));
                readAnnotations(child, filter);
                member = filter;
            }
            else if ("method".equals(tag))
            {
                MethodImpl method = new MethodImpl(location, childName, arguments, child.getAttribute("return-type"),
                    child.getAttribute("expression"));
                readAnnotations(child, method);
                member = method;
            }
            else if ("variant".equals(tag))
            {
                member = new VariantImpl(location, child.getAttribute("selector"));
            }
            else
            {
                if (!"annotation".equals(tag))
                {
                    buildContext.error(entity.getLocation(), "Unknown element <{0}>", tag);
                }
                continue;
            }
            entity.addChild(member);
        }
        if (entity.isPersistentEntity())
        {
            entity.addImplicitFilters();
        }
        return entity;
    }

    private static PropertyImpl readProperty(PropertyImpl property, Element element)
    {
        readAnnotations(element, property);
        for (Element styleElement : children(element, "style"))
        {
            StyleImpl style = new StyleImpl();
            for (Element message : children(styleElement, "message"))
            {
                style.addMessageAspect(message.getAttribute("aspect"),
                    new LocalizeableStyleMessageImpl(attribute(message, "bundle")));
            }
            for (Element validation : children(styleElement, "validation"))
            {
                style.addValidation(new ValidationImpl(validation.getAttribute("condition"),
                    attribute(validation, "bundle"), validation.getAttribute("message")));
            }
            property.setStyle(style);
        }
        return property;
    }

    private static ServiceImpl readService(Element element, String file, BuildContext buildContext)
    {
        String name = element.getAttribute("name");
        ServiceImpl service = new ServiceImpl(new LocationImpl(file + ": " + name), name);
        readAnnotations(element, service);
        for (Element child : children(element, null))
        {
            if ("function".equals(child.getTagName()))
            {
                String functionName = child.getAttribute("name");
                FunctionImpl function = FunctionImpl.newPrototype(
                    new LocationImpl(file + ": " + name + "." + functionName), functionName,
                    child.getAttribute("arguments"), child.getAttribute("return-type"));
                readAnnotations(child, function);
                service.addFunction(function);
            }
            else if (!"annotation".equals(child.getTagName()))
            {
                buildContext.error(service.getLocation(), "Unknown element <{0}>", child.getTagName());
            }
        }
        return service;
    }

    private static void readAnnotations(Element element, Annotations target)
    {
        for (Element annotation : children(element, "annotation"))
        {
            for (Element item : children(annotation, "item"))
            {
                target.setAnnotationItem(annotation.getAttribute("name"), item.getAttribute("name"),
                    item.getTextContent());
            }
        }
    }

    /**
     * @return the attribute's value, or null when the element has no such attribute.
     */
    private static String attribute(Element element, String name)
    {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * @param tag the tag of the children wanted, or null for all.
     */
    private static List<Element> children(Element element, String tag)
    {
        List<Element> result = new ArrayList<Element>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && (tag == null || tag.equals(((Element) node).getTagName())))
            {
                result.add((Element) node);
            }
        }
        return result;
    }
}
