/*
 * Describes a built-in screen by kind (1 to 13) and the component definition it is drawn with;
 * ScreenFactory picks the renderer from the kind.
 */
package cip.service;

import cip.comp.DataProvider;

interface ServiceSpec {
	int getKind();

	DataProvider getDefinition();
}
