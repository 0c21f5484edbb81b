// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.impl;

import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.session.host.ITargetHostService;
import com._1c.installer.logic.session.install.UserConfiguredDeploymentParameters;
import com._1c.installer.logic.session.user.IUserService;
import com._1c.installer.model.distro.link.DistroApplicationLinkInfo;
import com._1c.installer.model.distro.link.DistroDocumentLinkInfo;
import com._1c.installer.model.distro.link.DistroLinkInfo;
import com._1c.installer.model.distro.link.DistroWebLinkInfo;
import com._1c.installer.model.installed.InstalledApplicationLinkInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledDocumentLinkInfo;
import com._1c.installer.model.installed.InstalledLinkInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.installer.model.installed.InstalledWebLinkInfo;
import com._1c.packaging.model.shared.ProductKey;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

/** The host as the registry in the installer data folder records it, and the host's users. */
final class TargetHostService implements ITargetHostService, IUserService {

	private static final Path PASSWD = Paths.get("/etc/passwd");

	private final Path data;
	private final IInstallerInfoService installer;

	TargetHostService(Path data, IInstallerInfoService installer) {
		this.data = data;
		this.installer = installer;
	}

	private Registry registry() {
		try {
			return Registry.load(data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static InstalledProductInfo info(Registry.Product product) {
		return new InstalledProductInfo(product.key, product.name);
	}

	private List<InstalledComponentInfo> components(@Nullable Registry.Product product) {
		return product == null ? Collections.emptyList()
				: product.components.stream().map(c -> new InstalledComponentInfo(c.key))
						.collect(Collectors.toList());
	}

	@Override
	public List<InstalledProductInfo> getInstalledProducts() {
		return registry().products.stream().map(TargetHostService::info).collect(Collectors.toList());
	}

	@Override
	public List<InstalledComponentInfo> getInstalledComponents(ProductKey product) {
		return components(registry().find(product));
	}

	@Override
	public List<InstalledProductInfo> findInstalledProducts(String id, @Nullable String version,
			@Nullable String arch) {
		return registry().products.stream().filter(p -> KeyFilter.matches(p.key, id, version, arch))
				.map(TargetHostService::info).collect(Collectors.toList());
	}

	@Override
	public List<InstalledComponentInfo> findInstalledComponents(ProductKey product, String id,
			@Nullable String version) {
		return getInstalledComponents(product).stream().filter(c -> KeyFilter.matches(c.getKey(), id, version))
				.collect(Collectors.toList());
	}

	@Override
	public boolean canBeUninstalled(ProductKey product) {
		Registry.Product installed = registry().find(product);
		return installed != null && installer.getVersion().compareTo(installed.installerVersion) >= 0;
	}

	@Override
	public InstalledLinkInfo resolveLink(DistroLinkInfo link, UserConfiguredDeploymentParameters parameters) {
		if (link instanceof DistroWebLinkInfo) {
			DistroWebLinkInfo web = (DistroWebLinkInfo) link;
			return new InstalledWebLinkInfo(link.getDisplayName(),
					web.getUrlTemplate().replace("{host}", String.valueOf(parameters.getHost(web.getComponent())))
							.replace("{port}", String.valueOf(parameters.getPort(web.getComponent()))));
		}
		Registry.Product product = registry().find(link.getProductKey());
		if (product == null) {
			throw new IllegalStateException("Product " + link.getProductKey() + " is not installed");
		}
		if (link instanceof DistroDocumentLinkInfo) {
			return new InstalledDocumentLinkInfo(link.getDisplayName(),
					product.home.resolve(((DistroDocumentLinkInfo) link).getPath()));
		}
		DistroApplicationLinkInfo application = (DistroApplicationLinkInfo) link;
		return new InstalledApplicationLinkInfo(link.getDisplayName(), product.home.resolve(application.getPath()),
				application.getArgs());
	}

	/** True when the name is in /etc/passwd or an earlier install recorded it. */
	@Override
	public boolean isUserExists(String name) {
		return isUserExists(registry(), name);
	}

	static boolean isUserExists(Registry registry, String name) {
		if (Files.isReadable(PASSWD)) {
			try (Stream<String> lines = Files.lines(PASSWD)) {
				if (lines.anyMatch(line -> line.split(":", 2)[0].equals(name))) {
					return true;
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return registry.users.containsKey(name);
	}
}
