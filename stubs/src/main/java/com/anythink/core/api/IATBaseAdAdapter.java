// Stand-in for the AnyThink SDK's network adapter interface (not served by any registry).
package com.anythink.core.api;

public interface IATBaseAdAdapter {
}
