/* Stand-in for the NGA ad SDK (an ad service), not the real SDK: only the members this project calls. */
package cn.sirius.nga.properties;

public interface NGABannerListener extends NGAdListener {
}
