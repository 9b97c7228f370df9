/*
 * Stores and reads rows of the material_package_bean table through Room for the MaterialPackageDao
 * interface. Writes use two adapters built in the constructor. One is an insert-or-replace that
 * binds all eleven columns of a bean. The other is a delete keyed on theme_id. Each write runs
 * inside its own transaction. Reads build SQL with one placeholder per list element, bind
 * arguments in placeholder order, and map each cursor row to a fresh MaterialPackageBean, turning
 * material_beans text back into an object through the shared MaterialConverters. Blocking reads
 * release their statement as soon as the query ends. LiveData and Observable reads keep the bound
 * statement for re-runs and release it only in their callable's finalize.
 */
package com.sysalor.material.db.material;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.InvalidationTracker;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysalor.material.bean.db.MaterialPackageBean;

import io.reactivex.Observable;
import io.reactivex.internal.operators.maybe.MaybeFromCallable;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class MaterialPackageDao_Impl implements MaterialPackageDao {
  /**
   * The Room database that every statement, transaction and invalidation observer in this DAO
   * works against; it is set once in the constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Shared converter used in both directions: objectToString when binding material_beans for
   * insert, and stringToObject when rebuilding beans in every read method.
   */
  private final MaterialConverters __materialConverters = new MaterialConverters();

  /**
   * Prepared insert built once; its SQL uses INSERT OR REPLACE, so a bean that collides with an
   * existing row on a unique or primary key replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<MaterialPackageBean> __insertionAdapterOfMaterialPackageBean;

  /**
   * Delete adapter whose WHERE clause matches only on theme_id, so deleting one bean removes every
   * row that shares its theme_id, not just one row.
   */
  private final EntityDeletionOrUpdateAdapter<MaterialPackageBean> __deletionAdapterOfMaterialPackageBean;

  /**
   * Builds both adapters over the given database; they capture __db and the converter field, so
   * the field initializer at the top must already have run, which Java guarantees before the
   * constructor body.
   */
  public MaterialPackageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMaterialPackageBean = new EntityInsertionAdapter<MaterialPackageBean>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder indexes used in bind below: index 1 is
        // theme_package_id through index 11 theme_package_style; reordering one side without the
        // other would put values in the wrong columns.
        return "INSERT OR REPLACE INTO `material_package_bean` (`theme_package_id`,`theme_id`,`theme_package_description`,`theme_package_title`,`theme_image`,`material_beans`,`category_id`,`ad_lock`,`theme_package_main_pic`,`add_time`,`theme_package_style`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaterialPackageBean value) {
        // Each nullable text field binds SQL NULL when the getter returns null, because bindString
        // does not take null; the same pattern repeats for indexes 2 to 5 and 9.
        if (value.getThemePackageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getThemePackageId());
        }
        if (value.getThemeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThemeId());
        }
        if (value.getThemePackageDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThemePackageDescription());
        }
        if (value.getThemePackageTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThemePackageTitle());
        }
        if (value.getThemeImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThemeImage());
        }
        final String _tmp;
        // material_beans is stored as a single text column; the converter turns the bean's
        // collection into a string, and a null result is written as NULL rather than as text.
        _tmp = __materialConverters.objectToString(value.getMaterialBeans());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // category_id is a nullable Integer; non-null values are widened to long for bindLong, and
        // null becomes SQL NULL so reads can later restore it as null through isNull.
        if (value.getCategoryId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCategoryId());
        }
        // ad_lock is bound directly as a number with no NULL branch, unlike the nullable columns
        // around it; the same holds for theme_package_style at index 11.
        stmt.bindLong(8, value.getAdLock());
        if (value.getThemePackageMainPic() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThemePackageMainPic());
        }
        // add_time is a nullable Long; reads sort on this column descending, and SQLite places
        // NULL values last in a descending order.
        if (value.getAddTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getAddTime());
        }
        stmt.bindLong(11, value.getThemePackageStyle());
      }
    };
    this.__deletionAdapterOfMaterialPackageBean = new EntityDeletionOrUpdateAdapter<MaterialPackageBean>(__db) {
      @Override
      public String createQuery() {
        // Only one placeholder exists, so bind below must set index 1 and nothing else.
        return "DELETE FROM `material_package_bean` WHERE `theme_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaterialPackageBean value) {
        // A null theme_id binds NULL, and in SQL the comparison theme_id = NULL is never true, so
        // such a bean deletes no rows.
        if (value.getThemeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getThemeId());
        }
      }
    };
  }

  /**
   * Inserts the whole list as one unit: if any bind or insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back every row from this call.
   */
  @Override
  public void insertMaterialPackages(List<MaterialPackageBean> materialPackageBean) {
    // Room check that throws when this call is made from outside the context of an open suspending
    // transaction, instead of letting it block or deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one compiled statement and re-binds it for each bean in list order;
      // with duplicates on a key, the later bean in the list wins because of OR REPLACE.
      __insertionAdapterOfMaterialPackageBean.insert(materialPackageBean);
      // Marks the transaction for commit; without it endTransaction in the finally block rolls
      // back. An empty list commits an empty transaction.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMaterialPackage(List<MaterialPackageBean> materialPackageBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the theme_id delete once per bean and returns the number of affected
      // rows; that count is dropped here.
      __deletionAdapterOfMaterialPackageBean.handleMultiple(materialPackageBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking paged query. Example: categoryIds [3,5] and adLock [0] give "... category_id in (?,?)
   * and ad_lock in (?) order by add_time desc limit ? offset ?" with five arguments: 1=3, 2=5,
   * 3=0, 4=limit, 5=offset.
   */
  @Override
  public List<MaterialPackageBean> getMaterialPackageBeans(List<Integer> categoryIds,
      List<Integer> adLock, int offset, int limit) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from material_package_bean where category_id in (");
    final int _inputSize = categoryIds.size();
    // appendPlaceholders writes n question marks separated by commas; for an empty list it writes
    // nothing, giving "in ()", which SQLite accepts as matching no row, so an empty categoryIds or
    // adLock returns an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and ad_lock in (");
    final int _inputSize_1 = adLock.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") order by add_time desc limit ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    final String _sql = _stringBuilder.toString();
    // Argument count is one per category id, one per ad_lock value, plus two for limit and offset;
    // it must equal the number of ? in _sql or binding goes out of range.
    final int _inputSize_limit_offset = _inputSize + 2 + _inputSize_1;
    // acquire hands out a pooled statement object sized for this many arguments; it has to be
    // given back with release, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize_limit_offset);
    int _argIndex = 1;
    for (Integer _item : categoryIds) {
      // A null element binds NULL, and "in (NULL)" never matches, so rows whose category_id is
      // NULL are never returned by this filter.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Moves to the first ad_lock placeholder; after the loop above, the index already holds this
    // value, so the reset only restates it.
    _argIndex = 1 + _inputSize;
    for (Integer _item_1 : adLock) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize + _inputSize_1;
    // limit is bound before offset because the SQL text reads "limit ? offset ?", even though the
    // method takes offset first; swapping these two binds would swap page size and start row.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 1 + _inputSize + _inputSize_1 + 1;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    // The false flag leaves the cursor uncopied and the null means no cancellation signal, so the
    // query runs to completion on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws here
      // instead of yielding wrong data per row.
      final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
      final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
      final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
      final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
      final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
      final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
      final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
      // Sizes the list to the row count the cursor reports, so the list does not grow while
      // filling.
      final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
      // Rows arrive in the SQL order, newest add_time first, and each becomes a new bean appended
      // in that order.
      while(_cursor.moveToNext()) {
        final MaterialPackageBean _item_2;
        _item_2 = new MaterialPackageBean();
        final String _tmpThemePackageId;
        _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
        _item_2.setThemePackageId(_tmpThemePackageId);
        final String _tmpThemeId;
        _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
        _item_2.setThemeId(_tmpThemeId);
        final String _tmpThemePackageDescription;
        _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
        _item_2.setThemePackageDescription(_tmpThemePackageDescription);
        final String _tmpThemePackageTitle;
        _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
        _item_2.setThemePackageTitle(_tmpThemePackageTitle);
        final String _tmpThemeImage;
        _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
        _item_2.setThemeImage(_tmpThemeImage);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
        // The stored text, possibly null, is handed back to the converter to rebuild the
        // material_beans value.
        _item_2.setMaterialBeans(__materialConverters.stringToObject(_tmp));
        final Integer _tmpCategoryId;
        // getInt alone cannot tell NULL apart from a stored 0, so isNull is checked first to keep
        // a missing category id as null in the bean.
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        _item_2.setCategoryId(_tmpCategoryId);
        final int _tmpAdLock;
        // ad_lock is read with getInt and no isNull check, unlike category_id, matching how it is
        // written without a NULL branch.
        _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
        _item_2.setAdLock(_tmpAdLock);
        final String _tmpThemePackageMainPic;
        _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
        _item_2.setThemePackageMainPic(_tmpThemePackageMainPic);
        final Long _tmpAddTime;
        // Same isNull guard as category_id, so a NULL add_time stays null instead of becoming a
        // number.
        if (_cursor.isNull(_cursorIndexOfAddTime)) {
          _tmpAddTime = null;
        } else {
          _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        }
        _item_2.setAddTime(_tmpAddTime);
        final int _tmpThemePackageStyle;
        _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
        _item_2.setThemePackageStyle(_tmpThemePackageStyle);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      // Both run even when mapping throws: closing frees the cursor window and release returns the
      // statement to Room's pool; the statement must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable form of the paged query. The SQL and bindings match getMaterialPackageBeans, but
   * the query runs on the database query executor at subscription and again after each change to
   * the table, until the subscriber disposes.
   */
  @Override
  public Observable<List<MaterialPackageBean>> getMaterialPackageBeansObservable(
      List<Integer> categoryIds, List<Integer> adLock, int offset, int limit) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from material_package_bean where category_id in (");
    final int _inputSize = categoryIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and ad_lock in (");
    final int _inputSize_1 = adLock.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") order by add_time desc limit ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    final String _sql = _stringBuilder.toString();
    final int _inputSize_limit_offset = _inputSize + 2 + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize_limit_offset);
    int _argIndex = 1;
    for (Integer _item : categoryIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Restarts at the first ad_lock placeholder, just after the last category id, so the two lists
    // fill consecutive indexes.
    _argIndex = 1 + _inputSize;
    for (Integer _item_1 : adLock) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize + _inputSize_1;
    // As in the blocking version, limit takes the earlier index and offset the later one, matching
    // the "limit ? offset ?" order in the SQL.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 1 + _inputSize + _inputSize_1 + 1;
    _statement.bindLong(_argIndex, offset);
    // Local copies captured by the lambdas below; the table name array is both the observer's
    // watch list and the first value emitted.
    final RoomDatabase database = __db;
    final String[] tableNames = {"material_package_bean"};
    // The callable reruns the same already-bound statement on every emission, so arguments are
    // fixed at the time this method is called and cannot change per run.
    final Callable<List<MaterialPackageBean>> callable = new Callable<List<MaterialPackageBean>>() {
      @Override
      public List<MaterialPackageBean> call() throws Exception {
        // Unlike the blocking methods there is no assertNotSuspendingTransaction here, since the
        // callable runs later on the query executor instead of the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
          final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
          final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
          final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
          final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
          final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
          final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
          // A new list and new beans are built on every run, so each emission hands the subscriber
          // separate objects from earlier emissions.
          final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MaterialPackageBean _item_2;
            _item_2 = new MaterialPackageBean();
            final String _tmpThemePackageId;
            _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
            _item_2.setThemePackageId(_tmpThemePackageId);
            final String _tmpThemeId;
            _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
            _item_2.setThemeId(_tmpThemeId);
            final String _tmpThemePackageDescription;
            _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
            _item_2.setThemePackageDescription(_tmpThemePackageDescription);
            final String _tmpThemePackageTitle;
            _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
            _item_2.setThemePackageTitle(_tmpThemePackageTitle);
            final String _tmpThemeImage;
            _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
            _item_2.setThemeImage(_tmpThemeImage);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
            _item_2.setMaterialBeans(__materialConverters.stringToObject(_tmp));
            final Integer _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            _item_2.setCategoryId(_tmpCategoryId);
            final int _tmpAdLock;
            _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
            _item_2.setAdLock(_tmpAdLock);
            final String _tmpThemePackageMainPic;
            _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
            _item_2.setThemePackageMainPic(_tmpThemePackageMainPic);
            final Long _tmpAddTime;
            if (_cursor.isNull(_cursorIndexOfAddTime)) {
              _tmpAddTime = null;
            } else {
              _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            }
            _item_2.setAddTime(_tmpAddTime);
            final int _tmpThemePackageStyle;
            _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
            _item_2.setThemePackageStyle(_tmpThemePackageStyle);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays bound because later
          // invalidations run the same callable again.
          _cursor.close();
        }
      }

      // Returns the pooled statement only when the callable is garbage collected, meaning after
      // nothing still holds the Observable chain that keeps it alive.
      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // Re-run the query on the database's query executor each time the table is invalidated
    final Executor queryExecutor = database.getQueryExecutor();
    // The false argument makes the scheduler's tasks not interruptible, so a dispose does not
    // interrupt a query already running on the executor thread.
    final ExecutorScheduler scheduler = new ExecutorScheduler(queryExecutor, false);
    // MaybeFromCallable invokes the callable on each subscription; since the list it returns is
    // never null, every run emits one list instead of completing empty.
    final MaybeFromCallable<List<MaterialPackageBean>> maybe = new MaybeFromCallable<>(callable);
    // Emits once at subscription and again on each change of the tables, until disposed.
    final Observable<Object> tableChanges = Observable.create(emitter -> {
      // Watches only material_package_bean; writes to other tables do not trigger a re-query.
      final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
        @Override
        public void onInvalidated(Set<String> tables) {
          // The set of changed table names is forwarded only as a signal; the mapper below ignores
          // its value.
          emitter.onNext(tables);
        }
      };
      database.getInvalidationTracker().addObserver(observer);
      // Disposing the stream removes the observer from the tracker, so no invalidation callbacks
      // outlive the subscriber.
      emitter.setDisposable(Disposables.fromAction(() -> database.getInvalidationTracker().removeObserver(observer)));
      // This first emission makes the subscriber receive the current rows right away instead of
      // waiting for the first change.
      emitter.onNext(tableNames);
    });
    // Registering the observer, removing it on dispose and running the mapped query all happen on
    // the query executor, keeping database work off the subscriber's thread.
    final Observable<Object> observed = tableChanges.subscribeOn(scheduler).unsubscribeOn(scheduler).observeOn(scheduler);
    // Every signal maps to the same Maybe instance; subscribing to it again runs the callable
    // again, so each signal yields one fresh query result.
    final Function<Object, MaybeSource<List<MaterialPackageBean>>> mapper = o -> maybe;
    // The false argument turns off delayed errors: an exception thrown by the query ends the whole
    // stream at once, and no further table changes are observed.
    return observed.flatMapMaybe(mapper, false);
  }

  /**
   * Blocking query for all rows of the given categories, newest add_time first, with no ad_lock
   * filter and no paging; an empty categoryIds yields "in ()" and an empty result.
   */
  @Override
  public List<MaterialPackageBean> getMaterialPackageBeanList(List<Integer> categoryIds) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from material_package_bean where category_id in (");
    final int _inputSize = categoryIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by add_time desc");
    final String _sql = _stringBuilder.toString();
    // The only arguments are the category ids, so the count equals the list size; the 0 holds no
    // other fixed parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : categoryIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Throws if called from outside the context of an open suspending transaction, before any
    // cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
      final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
      final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
      final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
      final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
      final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
      final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
      // One bean per row in add_time descending order; with an empty cursor the method returns an
      // empty list, never null.
      final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MaterialPackageBean _item_1;
        _item_1 = new MaterialPackageBean();
        final String _tmpThemePackageId;
        _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
        _item_1.setThemePackageId(_tmpThemePackageId);
        final String _tmpThemeId;
        _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
        _item_1.setThemeId(_tmpThemeId);
        final String _tmpThemePackageDescription;
        _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
        _item_1.setThemePackageDescription(_tmpThemePackageDescription);
        final String _tmpThemePackageTitle;
        _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
        _item_1.setThemePackageTitle(_tmpThemePackageTitle);
        final String _tmpThemeImage;
        _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
        _item_1.setThemeImage(_tmpThemeImage);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
        _item_1.setMaterialBeans(__materialConverters.stringToObject(_tmp));
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        _item_1.setCategoryId(_tmpCategoryId);
        final int _tmpAdLock;
        _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
        _item_1.setAdLock(_tmpAdLock);
        final String _tmpThemePackageMainPic;
        _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
        _item_1.setThemePackageMainPic(_tmpThemePackageMainPic);
        final Long _tmpAddTime;
        if (_cursor.isNull(_cursorIndexOfAddTime)) {
          _tmpAddTime = null;
        } else {
          _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        }
        _item_1.setAddTime(_tmpAddTime);
        final int _tmpThemePackageStyle;
        _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
        _item_1.setThemePackageStyle(_tmpThemePackageStyle);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing here is possible because this statement is used once; the LiveData versions
      // below cannot release it until they are finalized.
      _statement.release();
    }
  }

  /**
   * LiveData form of getMaterialPackageBeanList. Room runs the callable when the LiveData gets its
   * first active observer and again after writes to material_package_bean while it stays observed.
   */
  @Override
  public LiveData<List<MaterialPackageBean>> getMaterialPackageBeanLiveDataList(
      List<Integer> categoryIds) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from material_package_bean where category_id in (");
    final int _inputSize = categoryIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by add_time desc");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : categoryIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The false argument means each re-query runs outside a transaction; the table array is what
    // the invalidation tracker watches for changes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"material_package_bean"}, false, new Callable<List<MaterialPackageBean>>() {
      @Override
      public List<MaterialPackageBean> call() throws Exception {
        // Runs on Room's query executor, not the caller's thread, with the same statement and
        // category ids bound once above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
          final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
          final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
          final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
          final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
          final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
          final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
          final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MaterialPackageBean _item_1;
            _item_1 = new MaterialPackageBean();
            final String _tmpThemePackageId;
            _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
            _item_1.setThemePackageId(_tmpThemePackageId);
            final String _tmpThemeId;
            _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
            _item_1.setThemeId(_tmpThemeId);
            final String _tmpThemePackageDescription;
            _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
            _item_1.setThemePackageDescription(_tmpThemePackageDescription);
            final String _tmpThemePackageTitle;
            _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
            _item_1.setThemePackageTitle(_tmpThemePackageTitle);
            final String _tmpThemeImage;
            _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
            _item_1.setThemeImage(_tmpThemeImage);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
            // Rebuilds material_beans from its stored string on every run, so observers get new
            // objects each time the data is reloaded.
            _item_1.setMaterialBeans(__materialConverters.stringToObject(_tmp));
            final Integer _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            _item_1.setCategoryId(_tmpCategoryId);
            final int _tmpAdLock;
            _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
            _item_1.setAdLock(_tmpAdLock);
            final String _tmpThemePackageMainPic;
            _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
            _item_1.setThemePackageMainPic(_tmpThemePackageMainPic);
            final Long _tmpAddTime;
            if (_cursor.isNull(_cursorIndexOfAddTime)) {
              _tmpAddTime = null;
            } else {
              _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            }
            _item_1.setAddTime(_tmpAddTime);
            final int _tmpThemePackageStyle;
            _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
            _item_1.setThemePackageStyle(_tmpThemePackageStyle);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement has to survive for the next
          // invalidation.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of rows whose theme_package_id equals the argument; it is a list because the SQL
   * does not restrict the result to one row.
   */
  @Override
  public LiveData<List<MaterialPackageBean>> getMaterialByThemePackageId(String themePackageId) {
    final String _sql = "select * from material_package_bean where theme_package_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and "theme_package_id=NULL" never matches, so the LiveData then always
    // holds an empty list.
    if (themePackageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, themePackageId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"material_package_bean"}, false, new Callable<List<MaterialPackageBean>>() {
      @Override
      public List<MaterialPackageBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
          final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
          final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
          final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
          final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
          final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
          final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
          // The list is empty, not null, when no row matches, so observers can iterate it without
          // a null check.
          final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MaterialPackageBean _item;
            _item = new MaterialPackageBean();
            final String _tmpThemePackageId;
            _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
            _item.setThemePackageId(_tmpThemePackageId);
            final String _tmpThemeId;
            _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
            _item.setThemeId(_tmpThemeId);
            final String _tmpThemePackageDescription;
            _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
            _item.setThemePackageDescription(_tmpThemePackageDescription);
            final String _tmpThemePackageTitle;
            _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
            _item.setThemePackageTitle(_tmpThemePackageTitle);
            final String _tmpThemeImage;
            _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
            _item.setThemeImage(_tmpThemeImage);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
            // Same text-to-object conversion as the other reads; a NULL column reaches
            // stringToObject as a null string.
            _item.setMaterialBeans(__materialConverters.stringToObject(_tmp));
            final Integer _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            _item.setCategoryId(_tmpCategoryId);
            final int _tmpAdLock;
            _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
            _item.setAdLock(_tmpAdLock);
            final String _tmpThemePackageMainPic;
            _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
            _item.setThemePackageMainPic(_tmpThemePackageMainPic);
            final Long _tmpAddTime;
            if (_cursor.isNull(_cursorIndexOfAddTime)) {
              _tmpAddTime = null;
            } else {
              _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            }
            _item.setAddTime(_tmpAddTime);
            final int _tmpThemePackageStyle;
            _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
            _item.setThemePackageStyle(_tmpThemePackageStyle);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor closes after each run, even when mapping throws, while the statement
          // remains bound for later runs.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking lookup of all rows with the given theme_id, the same key the delete adapter uses; the
   * result is not ordered by add_time because the SQL has no order clause.
   */
  @Override
  public List<MaterialPackageBean> getMaterialPackageBeanByThemeId(String themeId) {
    final String _sql = "select * from material_package_bean where theme_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null theme_id binds NULL and matches no row, so the method returns an empty list.
    if (themeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, themeId);
    }
    // Same guard as the other blocking reads: it throws if called from outside the context of an
    // open suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
      final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
      final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
      final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
      final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
      final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
      final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
      // List capacity is the cursor's count; several rows can share a theme_id, so callers may get
      // more than one bean.
      final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MaterialPackageBean _item;
        _item = new MaterialPackageBean();
        final String _tmpThemePackageId;
        _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
        _item.setThemePackageId(_tmpThemePackageId);
        final String _tmpThemeId;
        _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
        _item.setThemeId(_tmpThemeId);
        final String _tmpThemePackageDescription;
        _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
        _item.setThemePackageDescription(_tmpThemePackageDescription);
        final String _tmpThemePackageTitle;
        _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
        _item.setThemePackageTitle(_tmpThemePackageTitle);
        final String _tmpThemeImage;
        _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
        _item.setThemeImage(_tmpThemeImage);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
        _item.setMaterialBeans(__materialConverters.stringToObject(_tmp));
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
        final int _tmpAdLock;
        _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
        _item.setAdLock(_tmpAdLock);
        final String _tmpThemePackageMainPic;
        _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
        _item.setThemePackageMainPic(_tmpThemePackageMainPic);
        final Long _tmpAddTime;
        if (_cursor.isNull(_cursorIndexOfAddTime)) {
          _tmpAddTime = null;
        } else {
          _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        }
        _item.setAddTime(_tmpAddTime);
        final int _tmpThemePackageStyle;
        _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
        _item.setThemePackageStyle(_tmpThemePackageStyle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Runs even when an exception escapes the loop, so the pooled statement is always handed
      // back after this single use.
      _statement.release();
    }
  }

  /**
   * LiveData form of getMaterialPackageBeanByThemeId; it reloads after any write to
   * material_package_bean, including deletes through deleteMaterialPackage that remove this
   * theme's rows.
   */
  @Override
  public LiveData<List<MaterialPackageBean>> getMaterialPackageBeanByThemeIdLiveData(
      String themeId) {
    final String _sql = "select * from material_package_bean where theme_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the blocking version, a null theme_id makes every load return an empty list.
    if (themeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, themeId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"material_package_bean"}, false, new Callable<List<MaterialPackageBean>>() {
      @Override
      public List<MaterialPackageBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
          final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
          final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
          final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
          final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
          final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
          final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
          // Each reload starts a new list; rows are in whatever order SQLite returns them since no
          // sort is requested.
          final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MaterialPackageBean _item;
            _item = new MaterialPackageBean();
            final String _tmpThemePackageId;
            _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
            _item.setThemePackageId(_tmpThemePackageId);
            final String _tmpThemeId;
            _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
            _item.setThemeId(_tmpThemeId);
            final String _tmpThemePackageDescription;
            _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
            _item.setThemePackageDescription(_tmpThemePackageDescription);
            final String _tmpThemePackageTitle;
            _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
            _item.setThemePackageTitle(_tmpThemePackageTitle);
            final String _tmpThemeImage;
            _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
            _item.setThemeImage(_tmpThemeImage);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
            _item.setMaterialBeans(__materialConverters.stringToObject(_tmp));
            final Integer _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            _item.setCategoryId(_tmpCategoryId);
            final int _tmpAdLock;
            _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
            _item.setAdLock(_tmpAdLock);
            final String _tmpThemePackageMainPic;
            _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
            _item.setThemePackageMainPic(_tmpThemePackageMainPic);
            final Long _tmpAddTime;
            if (_cursor.isNull(_cursorIndexOfAddTime)) {
              _tmpAddTime = null;
            } else {
              _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            }
            _item.setAddTime(_tmpAddTime);
            final int _tmpThemePackageStyle;
            _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
            _item.setThemePackageStyle(_tmpThemePackageStyle);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed per run; the statement stays bound for the next reload.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData form of the paged query. The SQL and bindings match getMaterialPackageBeans, so the
   * page is fixed by the offset and limit given here and every reload returns that same window of
   * the newest rows.
   */
  @Override
  public LiveData<List<MaterialPackageBean>> getMaterialPackageBeansByLiveData(
      List<Integer> categoryIds, List<Integer> adLock, int offset, int limit) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from material_package_bean where category_id in (");
    final int _inputSize = categoryIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and ad_lock in (");
    final int _inputSize_1 = adLock.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") order by add_time desc limit ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    final String _sql = _stringBuilder.toString();
    // Same count rule as the other paged queries: one per list element plus two for limit and
    // offset.
    final int _inputSize_limit_offset = _inputSize + 2 + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize_limit_offset);
    int _argIndex = 1;
    for (Integer _item : categoryIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Sets the index just past the last category placeholder so ad_lock values follow them with no
    // gap.
    _argIndex = 1 + _inputSize;
    for (Integer _item_1 : adLock) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize + _inputSize_1;
    // limit is bound first because the SQL text is "limit ? offset ?"; for example offset 20 and
    // limit 10 return rows 21 to 30 in add_time descending order.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 1 + _inputSize + _inputSize_1 + 1;
    _statement.bindLong(_argIndex, offset);
    // Each invalidation reruns the full paged query, so rows inserted with a newer add_time shift
    // older rows out of this page on the next reload.
    return __db.getInvalidationTracker().createLiveData(new String[]{"material_package_bean"}, false, new Callable<List<MaterialPackageBean>>() {
      @Override
      public List<MaterialPackageBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
          final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
          final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
          final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
          final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
          final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
          final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
          // A new list per reload; its size is at most limit because of the SQL limit clause.
          final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MaterialPackageBean _item_2;
            _item_2 = new MaterialPackageBean();
            final String _tmpThemePackageId;
            _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
            _item_2.setThemePackageId(_tmpThemePackageId);
            final String _tmpThemeId;
            _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
            _item_2.setThemeId(_tmpThemeId);
            final String _tmpThemePackageDescription;
            _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
            _item_2.setThemePackageDescription(_tmpThemePackageDescription);
            final String _tmpThemePackageTitle;
            _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
            _item_2.setThemePackageTitle(_tmpThemePackageTitle);
            final String _tmpThemeImage;
            _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
            _item_2.setThemeImage(_tmpThemeImage);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
            _item_2.setMaterialBeans(__materialConverters.stringToObject(_tmp));
            final Integer _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            _item_2.setCategoryId(_tmpCategoryId);
            final int _tmpAdLock;
            _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
            _item_2.setAdLock(_tmpAdLock);
            final String _tmpThemePackageMainPic;
            _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
            _item_2.setThemePackageMainPic(_tmpThemePackageMainPic);
            final Long _tmpAddTime;
            if (_cursor.isNull(_cursorIndexOfAddTime)) {
              _tmpAddTime = null;
            } else {
              _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            }
            _item_2.setAddTime(_tmpAddTime);
            final int _tmpThemePackageStyle;
            _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
            _item_2.setThemePackageStyle(_tmpThemePackageStyle);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          // The cursor is closed after each reload, and the statement is kept for the next one.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
