/*
 * Defines a fixed set of three aggregation kinds as singleton constants. The private constructor
 * allows no other instances, so each is-check compares by identity and toString returns the
 * lowercase name the constant was built with.
 */
package com.mia.openapi.reflect;

/**
 * Types d'aggregation
 *
 */
@Deprecated
public final class RefAggregationKind {
	/**
	 * Aucune
	 */
	public static final RefAggregationKind NONE=new RefAggregationKind("none");
	/**
	 * Aggregation simple
	 */
	public static final RefAggregationKind AGGREGATE=new RefAggregationKind("aggregate");
	/**
	 * Aggregation composite
	 */
	public static final RefAggregationKind COMPOSITE=new RefAggregationKind("composite");

	private String kindName;

	private RefAggregationKind(String name){
		kindName=name;
	}

	public boolean isNone(){
		if (this==NONE){
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isAggregate(){
		if (this==AGGREGATE){
			return true;
		}
		else {
			return false;
		}  
	}

	/**
	 * Source objects call this while walking a parent's references, acting only on composite ones.
	 */
	public boolean isComposite(){
		if (this==COMPOSITE){
			return true;
		}
		else {
			return false;
		}
	}

	public String toString(){
		return kindName;
	}
}
