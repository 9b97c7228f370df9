package com.obsavel.libenjoystore.db

import androidx.room.RoomDatabase

/**
 * 修饰 abstract 表示是抽象类
 */
abstract class EnBaseDatabase : RoomDatabase(){

}
