/*
 * Declares storage operations on SpaceDataEntity rows: deletes (all rows, one entity, by service
 * id, or every row outside an id list), lookups of all rows or one by service id, a Kotlin Flow of
 * the rows to show, a bulk insert returning ids, and a bulk update returning an int.
 */
package com.oplus.questionnaire.data.dao;

import com.oplus.questionnaire.data.entity.SpaceDataEntity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface SpaceDataDao {
    void deleteAllSpaceData();

    void deleteSpaceData(SpaceDataEntity spaceDataEntity);

    void deleteSpaceDataByServiceId(int serviceId);

    void deleteSpaceDataNotInServiceIdList(List<Integer> serviceIdList);

    List<SpaceDataEntity> getAllSpaceData();

    SpaceDataEntity getSpaceDataByServiceId(int serviceId);

    Flow<List<SpaceDataEntity>> getSpaceDataNeedToShowFlow();

    long[] insertSpaceDataList(List<SpaceDataEntity> list);

    int updateSpaceData(List<SpaceDataEntity> list);
}
