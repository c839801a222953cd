/*
 * Plain subclass of the support library FileProvider, with no overrides.
 */
package com.teltalix.mexpense.widget;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
