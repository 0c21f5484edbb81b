/*
 * Gathers one list item, in the console's "- " form, for each product reported unsigned through
 * ISignatureDetailsConsumer; getText then joins the items into one block of text. Items keep the
 * order in which the callbacks arrived. Nothing clears the list, so each new warning adds to all
 * the earlier ones of the same instance.
 */
package com._1c.installer.cli.commands;

import static com._1c.installer.cli.commands.SignatureWarningsTextGenerator.IMessagesList.Messages;

import com._1c.installer.logic.session.distro.ISignatureDetailsConsumer;
import com._1c.packaging.model.shared.ProductKey;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Collects the signature warnings of the products to install as console text, one item each.
 */
public class SignatureWarningsTextGenerator implements ISignatureDetailsConsumer {

	private final List<String> warnings = new ArrayList<>();

	@Override
	public void productNotSigned(String displayName, ProductKey key) {
		// The version is turned into text with toString before it fills {1}, so an item reads "-
		// App (version): the signature is not found."
		warnings.add(PrettyOutputRenderer.startItem(Messages.productNotSigned(displayName, key.getVersion().toString())));
	}

	@Nonnull
	public String getText() {
		// The platform's line separator goes between items, with none after the last one; with no
		// warnings the result is an empty string.
		return String.join(System.lineSeparator(), warnings);
	}

	@Localizable
	interface IMessagesList {
		/**
		 * Built once from the interface by LocalizableFactory; the static import at the top lets
		 * the class call Messages.productNotSigned directly.
		 */
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("{0} ({1}): the signature is not found.")
		String productNotSigned(String displayName, String version);
	}
}
