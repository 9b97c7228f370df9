/*
 * Holds the URLs of an effect's icon in five sizes, each an EffectIcon wrapping one URL; the
 * effect classes pick one size by screen density when storing an icon or preview path.
 */
package com.sysalor.photolab.data.model.json;

public class EffectIconsJson {

  public EffectIcon large;

  public EffectIcon medium;

  public EffectIcon preview;

  public EffectIcon regular;

  public EffectIcon small;

  public EffectIcon getLarge() {
    return large;
  }

  public EffectIcon getMedium() {
    return medium;
  }

  public EffectIcon getPreview() {
    return preview;
  }

  public EffectIcon getRegular() {
    return regular;
  }

  public EffectIcon getSmall() {
    return small;
  }

  public static class EffectIcon {

    public String url;

    public String getUrl() {
      return url;
    }

  }
}
