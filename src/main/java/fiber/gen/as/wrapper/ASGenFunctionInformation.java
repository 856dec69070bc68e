/*
 * Mutable holder for the settings of one generated service function: entity, function type,
 * annotation value, property specifier, count and collection add/remove operation names, a
 * parameters string, paging flags, page size and the Function itself. It has no logic or
 * validation. Every setter stores its argument as given and every getter returns it. Until set,
 * each String, the pageSize and the function are null, and both boolean flags are false.
 */
package fiber.gen.as.wrapper;

import fiber.core.api.service.Function;

public class ASGenFunctionInformation {

	private String entity;
	private String functionType;
	private String annotValue;
	private String propertySpecifier;
	private String countOperation;
	/**
	 * Starts false. It is stored separately from pageSize, so paging can be switched on while no
	 * page size has been set.
	 */
	private boolean pagingEnabled;
	private boolean positionalPagingParams;
	/**
	 * Boxed Integer, so null (never set) can be told apart from an explicit 0.
	 */
	private Integer pageSize;
	private String addItemToCollectionOperation;
	private String removeItemFromCollectionOperation;
	private String parameters;
	/**
	 * Held by reference alongside the string settings above.
	 */
	private Function function;

	public String getEntity() {

	    return entity;
    }

	public void setEntity(String entity) {

	    this.entity = entity;
    }

	public String getFunctionType() {

	    return functionType;
    }

	public void setFunctionType(String functionType) {

	    this.functionType = functionType;
    }

	public String getAnnotValue() {

	    return annotValue;
    }

	public void setAnnotValue(String annotValue) {

	    this.annotValue = annotValue;
    }

	public String getPropertySpecifier() {

	    return propertySpecifier;
    }

	public void setPropertySpecifier(String propertySpecifier) {

	    this.propertySpecifier = propertySpecifier;
    }

	public String getCountOperation() {

	    return countOperation;
    }

	public void setCountOperation(String countOperation) {

	    this.countOperation = countOperation;
    }

	public boolean isPagingEnabled() {

	    return pagingEnabled;
    }

	public void setPagingEnabled(boolean pagingEnabled) {

	    this.pagingEnabled = pagingEnabled;
    }

	public String getRemoveItemFromCollectionOperation() {

	    return removeItemFromCollectionOperation;
    }

	public void setRemoveItemFromCollectionOperation(String removeItemFromCollectionOperation) {

	    this.removeItemFromCollectionOperation = removeItemFromCollectionOperation;
    }

	public String getAddItemToCollectionOperation() {

	    return addItemToCollectionOperation;
    }

	public void setAddItemToCollectionOperation(String addItemToCollectionOperation) {

	    this.addItemToCollectionOperation = addItemToCollectionOperation;
    }

	public String getParameters() {

	    return parameters;
    }

	public void setParameters(String parameters) {

	    this.parameters = parameters;
    }

	public Function getFunction() {

	    return function;
    }

	public void setFunction(Function function) {

	    this.function = function;
    }

	public Integer getPageSize() {

	    return pageSize;
    }

	public void setPageSize(Integer pageSize) {

	    this.pageSize = pageSize;
    }

	public boolean isPositionalPagingParams() {

	    return positionalPagingParams;
    }

	public void setPositionalPagingParams(boolean positionalPagingParams) {

	    this.positionalPagingParams = positionalPagingParams;
    }
}
