/*
 * An empty abstract class with no fields or methods.
 */
package com.belmevo.brpro.managers.data;

public abstract class AbstractDataPlaceholder {
}
