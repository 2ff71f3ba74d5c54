/*
 * Empty class; RemoteFetchObserver and SaveUserInfoTask hand its instances to
 * LocalUserInfoLiveData, which ignores them.
 */
package com.melnoren;

public class LocalDataSource {
}
