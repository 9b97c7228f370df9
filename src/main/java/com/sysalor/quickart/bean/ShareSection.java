/*
 * Section entity that is never a header and always reports item type 0.
 */
package com.sysalor.quickart.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ShareSection implements SectionEntity {
    @Override
    public boolean isHeader() {
        return false;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
