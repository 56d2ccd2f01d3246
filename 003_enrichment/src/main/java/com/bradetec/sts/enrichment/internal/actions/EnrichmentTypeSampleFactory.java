/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.bradetec.sts.enrichment.internal.actions;

public class EnrichmentTypeSampleFactory {
}
