package com.sysalor.googlepay.dao;

import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean;

import java.util.concurrent.Callable;

/** Inserts a bean into the VIP-info table, replacing the row of the same product id. */
public final class InsertProductInfoCallable implements Callable<Object> {
  private final GooglePayVipInfoDaoImpl dao;

  private final GooglePayVipInfoBean bean;

  public InsertProductInfoCallable(GooglePayVipInfoDaoImpl dao, GooglePayVipInfoBean bean) {
    this.dao = dao;
    this.bean = bean;
  }

  @Override
  public Object call() {
    dao.db.beginTransaction();
    try {
      dao.insertionAdapter.insert(bean);
      dao.db.setTransactionSuccessful();
      return null;
    } finally {
      dao.db.endTransaction();
    }
  }
}
