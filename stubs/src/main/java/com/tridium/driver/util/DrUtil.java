// Stand-in for the host framework's DrUtil.
package com.tridium.driver.util;

public class DrUtil {}
