/*
 * Holds a lazily created shared instance of a repository with no other members.
 */
package com.sysalor.quickart.repositorys

class FirstRepository {

    companion object{
        val instance by lazy { FirstRepository() }
    }
}
