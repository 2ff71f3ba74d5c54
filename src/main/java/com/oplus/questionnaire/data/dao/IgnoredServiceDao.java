/*
 * Declares operations on ignored-service records: delete all, list the ignored service ids, fetch
 * records for one service id, and insert one record.
 */
package com.oplus.questionnaire.data.dao;

import com.oplus.questionnaire.data.entity.IgnoredRecord;

import java.util.List;

public interface IgnoredServiceDao {
    void deleteAllIgnoredData();

    List<Integer> getAllIgnoredServiceId();

    List<IgnoredRecord> getIgnoredServiceByServiceId(int serviceId);

    long insertIgnoredService(IgnoredRecord ignoredRecord);
}
