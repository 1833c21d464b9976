// Stand-in for TapTap's TapCommon class: the SDK only checks that it is on the class path before it
// offers TapTap login.
package com.tds.common;

public class TapCommon {
}
