// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.product;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.model.distro.link.DistroLinkInfo;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/** A product as the distro describes it. */
public final class DistroProductInfo {

	private final ProductKey productKey;
	private final String displayName;
	private final boolean installedByDefault;
	private final SemanticVersion installerVersion;
	private final boolean signed;
	private final long minMemoryMb;
	private final IDefaultProductUserInfo defaultUser;
	private final List<DistroLinkInfo> links;
	private final Map<ComponentKey, DistroComponentInfo> components = new LinkedHashMap<>();

	public DistroProductInfo(ProductKey productKey, String displayName, boolean installedByDefault,
			SemanticVersion installerVersion, boolean signed, long minMemoryMb,
			@Nullable IDefaultProductUserInfo defaultUser, List<DistroLinkInfo> links,
			List<DistroComponentInfo> components) {
		this.productKey = productKey;
		this.displayName = displayName;
		this.installedByDefault = installedByDefault;
		this.installerVersion = installerVersion;
		this.signed = signed;
		this.minMemoryMb = minMemoryMb;
		this.defaultUser = defaultUser;
		this.links = links;
		components.forEach(c -> this.components.put(c.getComponentKey(), c));
	}

	public ProductKey getProductKey() {
		return productKey;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isInstalledByDefault() {
		return installedByDefault;
	}

	/** The lowest installer version that installs this product. */
	public SemanticVersion getInstallerVersion() {
		return installerVersion;
	}

	public boolean isSigned() {
		return signed;
	}

	public long getMinMemoryMb() {
		return minMemoryMb;
	}

	/** True when the installer is new enough and runs on an architecture that can run the product. */
	public boolean canBeInstalled(SemanticVersion version, Architecture arch) {
		return version.compareTo(installerVersion) >= 0
				&& (arch == productKey.getArch() || arch == Architecture.X86_64);
	}

	public boolean canManageUser() {
		return defaultUser != null;
	}

	public IDefaultProductUserInfo getDefaultUser() {
		return defaultUser;
	}

	public List<DistroLinkInfo> getLinks() {
		return links;
	}

	@Nullable
	public DistroComponentInfo getComponent(ComponentKey key) {
		return components.get(key);
	}

	public Set<DistroComponentInfo> getAllComponents() {
		return new LinkedHashSet<>(components.values());
	}

	public Set<ComponentKey> getAllComponentKeys() {
		return new LinkedHashSet<>(components.keySet());
	}

	public Set<ComponentKey> getInstalledByDefaultComponentKeys() {
		return components.values().stream().filter(DistroComponentInfo::isInstalledByDefault)
				.map(DistroComponentInfo::getComponentKey).collect(Collectors.toCollection(LinkedHashSet::new));
	}

	/**
	 * The mandatory components and everything the selection and they require, transitively, that the
	 * selection lacks.
	 */
	public Set<ComponentKey> getMandatoryComponentsWithDependenciesIfAbsent(Set<ComponentKey> selected) {
		Set<ComponentKey> all = new LinkedHashSet<>(selected);
		Deque<ComponentKey> queue = new ArrayDeque<>(selected);
		components.values().stream().filter(DistroComponentInfo::isMandatory)
				.forEach(c -> queue.add(c.getComponentKey()));
		while (!queue.isEmpty()) {
			ComponentKey key = queue.poll();
			all.add(key);
			DistroComponentInfo info = components.get(key);
			if (info == null) {
				continue;
			}
			for (String id : info.getRequires()) {
				components.keySet().stream().filter(k -> k.getId().equals(id) && !all.contains(k)).forEach(queue::add);
			}
		}
		all.removeAll(selected);
		return all;
	}
}
