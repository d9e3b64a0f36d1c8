/*
 * Subclasses FileProvider with no added members, inheriting all of its content-URI file sharing.
 */
package com.garneza.wellness.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
