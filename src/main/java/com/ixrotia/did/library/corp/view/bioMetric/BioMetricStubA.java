/*
 * Declares an empty final class that defines no fields or methods.
 */
package com.ixrotia.did.library.corp.view.bioMetric;

public final class BioMetricStubA {
}
