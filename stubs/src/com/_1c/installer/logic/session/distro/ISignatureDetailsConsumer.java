// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.distro;

import com._1c.packaging.model.shared.ProductKey;

/** Takes what signature validation found. */
public interface ISignatureDetailsConsumer {

	/** The product's payload carries no signature. */
	void productNotSigned(String displayName, ProductKey key);
}
