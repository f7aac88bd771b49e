/*
 * Stand-in for the model weaver's item provider interface, which no registry serves: the weaving
 * editor's mark of an item provider that it can show.
 */
package org.eclipse.gmt.weaver.editors.interfaces;

/**
 * Marks an item provider of weaving elements.
 */
public interface IWeaverItemProvider {
}
