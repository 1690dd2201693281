package lib.scope;

import androidx.annotation.RestrictTo;

/**
 * Marker interface restricted to use within this library.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LibraryOnly {}
