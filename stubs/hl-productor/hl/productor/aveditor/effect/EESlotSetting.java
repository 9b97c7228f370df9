/*
 * Stand-in for the native video engine's (hl.productor) setting of one slot of an AE effect: its
 * time (microseconds), number and what fills it. The engine that renders it isn't here; the
 * setting only keeps what it is given.
 */
package hl.productor.aveditor.effect;

public class EESlotSetting {
    public long startTimeUs;
    public long endTimeUs;
    public int num;
    public boolean user;
    public Integer color;
    public String textConfig;
    public String material;
    public String materialLayoutMode;
    public boolean premultied;
    public boolean keepSize;
    public boolean softDecode;
    public int decThreads;

    public EESlotSetting setTime(long startTimeUs, long endTimeUs) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        return this;
    }

    public EESlotSetting setNum(int num) {
        this.num = num;
        return this;
    }

    public EESlotSetting setUser() {
        this.user = true;
        return this;
    }

    public EESlotSetting setColor(int color) {
        this.color = color;
        return this;
    }

    public EESlotSetting setTextConfig(String path) {
        this.textConfig = path;
        return this;
    }

    public EESlotSetting setMaterial(String path) {
        this.material = path;
        return this;
    }

    public EESlotSetting setMaterialLayoutMode(String mode) {
        this.materialLayoutMode = mode;
        return this;
    }

    public EESlotSetting setPremultied(boolean premultied) {
        this.premultied = premultied;
        return this;
    }

    public EESlotSetting keepSize(boolean keepSize) {
        this.keepSize = keepSize;
        return this;
    }

    public EESlotSetting setDecMode(boolean softDecode, int threads) {
        this.softDecode = softDecode;
        this.decThreads = threads;
        return this;
    }
}
