/*
 * Unit tests of the install and uninstall request parsers, called directly without an injector.
 * Each helper splits a line on single spaces, passes all the words, including the command word, to
 * parse and casts the result. The install parser gets InstallerParams with no startup arguments
 * and "distro" as installer source. The tests pin how products group with the "--components" and
 * "--arch" that follow them, which flag value wins, and the exact text of every syntax error.
 */
package com._1c.installer.cli.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.installer.app.params.InstallerParams;
import com._1c.installer.cli.commands.install.InstallRequest;
import com._1c.installer.cli.commands.install.InstallRequestParser;
import com._1c.installer.cli.commands.install.entities.InstallProduct;
import com._1c.installer.cli.commands.uninstall.UninstallRequest;
import com._1c.installer.cli.commands.uninstall.UninstallRequestParser;
import com._1c.installer.cli.commands.uninstall.entities.UninstallProduct;

import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class RequestParsersTest {

	private static InstallRequest install(String line) {
		// The source folder comes from here because the parsed lines carry no "--source".
		InstallerParams params = new InstallerParams(new String[0], Paths.get("distro"), LocalDateTime.now(), false);
		return (InstallRequest) new InstallRequestParser(params).parse(line.split(" "));
	}

	private static UninstallRequest uninstall(String line) {
		return (UninstallRequest) new UninstallRequestParser().parse(line.split(" "));
	}

	private static String text(InstallProduct p) {
		// Formats a product as id@version followed by its component list; a missing version prints
		// as "null".
		return p.getId() + "@" + p.getVersion() + p.getComponents().stream()
				.map(c -> c.getId() + "@" + c.getVersion()).collect(Collectors.toList());
	}

	private static String text(UninstallProduct p) {
		// Formats a product as id@version/arch followed by the components' own text; missing
		// values print as "null".
		return p.getId() + "@" + p.getVersion() + "/" + p.getArch() + p.getComponents();
	}

	@Test
	void installReadsModesGroupsAndFlagsAfterProductsWin() {
		assertEquals(InstallRequest.Mode.DEFAULT, install("install").getMode());
		// With both mode words given, the parser yields ALL.
		assertEquals(InstallRequest.Mode.ALL, install("install default all").getMode());

		// "a,b@2" forms one group, and the "--components" after it applies to every product of
		// that group, so a and b both get [x, y@1]. "c" starts a new group with no components. The
		// later "--overwrite false" leaves overwrite off.
		InstallRequest request = install("install --overwrite --products-home /opt/p a,b@2 --components x,y@1 c "
				+ "--overwrite false --ignore-hardware-checks --stop-running-services");
		assertEquals("[a@null[x@null, y@1], b@2[x@null, y@1], c@null[]]",
				request.getInstallProducts().stream().map(RequestParsersTest::text).collect(Collectors.toList())
						.toString());
		assertFalse(request.isOverwrite());
		assertTrue(request.isIgnoreHardwareChecks());
		assertTrue(request.isTryStopServices());
		assertFalse(request.isIgnoreSignatureWarnings());
		assertEquals(Paths.get("/opt/p"), request.getProductsHome());
		assertEquals(Paths.get("distro"), request.getSourceDirectory());
	}

	@Test
	void installRejectsBadSyntax() {
		assertEquals("Invalid product syntax \"a@1@2\", expected ID or ID@VERSION.",
				assertThrows(ParseException.class, () -> install("install a@1@2")).getMessage());
		assertEquals("Product ID is not specified.",
				assertThrows(ParseException.class, () -> install("install a,,b")).getMessage());
		assertEquals("Component ID is not specified.",
				assertThrows(ParseException.class, () -> install("install a --components x,,y")).getMessage());
		assertEquals("Parameter \"--bogus\" is unknown.",
				assertThrows(ParseException.class, () -> install("install a --bogus")).getMessage());
		// After "--file", a bare word such as a product name is refused.
		assertEquals("Parameter \"extra\" is unknown.",
				assertThrows(ParseException.class, () -> install("install --file f.yml extra")).getMessage());
		assertEquals("Value of parameter \"--file\" is not specified.",
				assertThrows(ParseException.class, () -> install("install --file")).getMessage());
		// The file's existence is checked while parsing, relative to the working directory.
		assertEquals("Installation file does not exist, path: missing.yml.",
				assertThrows(ParseException.class, () -> install("install --file missing.yml")).getMessage());
		InstallerParams noSource = new InstallerParams(new String[0], null, LocalDateTime.now(), false);
		// Without "--source" in the line and without an installer source, the parser has no source
		// directory and fails.
		assertEquals("Parameter \"--source\" is not set.", assertThrows(ParseException.class,
				() -> new InstallRequestParser(noSource).parse(new String[] {"install"})).getMessage());
	}

	@Test
	void uninstallReadsGroupsWithArchAndComponents() {
		UninstallRequest request = uninstall("uninstall a,b@1 --arch x86 --components c,d@2 e --stop-running-services");
		// "--arch" and "--components" attach to the group a,b@1; e, in a group of its own, has
		// null arch and no components.
		assertEquals("[a@null/x86[c, d@2], b@1/x86[c, d@2], e@null/null[]]", request.getProductsToUninstall()
				.stream().map(RequestParsersTest::text).collect(Collectors.toList()).toString());
		assertTrue(request.isStopRunningServices());
		assertFalse(uninstall("uninstall a").isStopRunningServices());
	}

	@Test
	void uninstallRejectsBadSyntax() {
		// These messages carry no final period, unlike the install parser's, and each assertion
		// compares the whole message.
		assertEquals("Products to uninstall are not specified.",
				assertThrows(ParseException.class, () -> uninstall("uninstall --stop-running-services")).getMessage());
		assertEquals("Product ID is not specified",
				assertThrows(ParseException.class, () -> uninstall("uninstall ,a")).getMessage());
		assertEquals("Component ID is not specified",
				assertThrows(ParseException.class, () -> uninstall("uninstall a --components ,x")).getMessage());
		// Only x86 and x86_64 are accepted.
		assertEquals("Value \"arm\" does not correspond to any supported architecture. Possible values: x86, x86_64.",
				assertThrows(ParseException.class, () -> uninstall("uninstall a --arch arm")).getMessage());
		assertEquals("Parameter \"--x\" is unknown.",
				assertThrows(ParseException.class, () -> uninstall("uninstall a --x")).getMessage());
	}

	@Test
	void helpRequestsNeedTheHelpWordRightAfterTheCommand() {
		// Help is recognized only as the word right after the command; after a product it is an
		// ordinary unknown parameter.
		assertEquals("Parameter \"--help\" is unknown.",
				assertThrows(ParseException.class, () -> install("install a --help")).getMessage());
	}
}
