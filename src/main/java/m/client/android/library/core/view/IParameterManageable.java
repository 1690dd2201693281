package m.client.android.library.core.view;

import m.client.android.library.core.common.Parameters;

/**
 * A screen that carries the Parameters it was opened with.
 */
public interface IParameterManageable {
	/**
	 * For AbstractActivity this is not null once onCreate has run.
	 */
	Parameters getParameters();
}
