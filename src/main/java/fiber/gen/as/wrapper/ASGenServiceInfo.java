/*
 * Groups the managed entities of a service with its per-function settings, keyed by a String. Both
 * collections start empty, so the getters return null only after a setter has passed null. The
 * getters hand back the stored collections themselves, so callers add to them directly.
 */
package fiber.gen.as.wrapper;

import fiber.core.api.entity.Entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ASGenServiceInfo {

	private Set<Entity> managedEntities = new HashSet<Entity>();
	private Map<String, ASGenFunctionInformation> functionInfoMap = new HashMap<String, ASGenFunctionInformation>();

	public Set<Entity> getManagedEntities() {

	    return managedEntities;
    }

	public void setManagedEntities(Set<Entity> managedEntities) {

	    this.managedEntities = managedEntities;
    }

	public Map<String, ASGenFunctionInformation> getFunctionInfoMap() {

	    return functionInfoMap;
    }

	public void setFunctionInfoMap(Map<String, ASGenFunctionInformation> functionInfoMap) {

	    this.functionInfoMap = functionInfoMap;
    }
}
