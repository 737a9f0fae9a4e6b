// Stand-in for the host framework's ImageManager: the host's own image cache, which this project only imports.
package com.tridium.gx.awt;

public class ImageManager
{
}
