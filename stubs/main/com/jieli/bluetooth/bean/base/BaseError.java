// Stand-in for the vendor RCSP SDK's error bean (not served): a request failed; the app reads
// nothing from it.
package com.jieli.bluetooth.bean.base;

public class BaseError {
}
