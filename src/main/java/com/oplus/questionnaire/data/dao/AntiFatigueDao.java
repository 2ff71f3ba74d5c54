/*
 * Declares the operations on stored anti-fatigue strategies: clear all, list all, look one up by
 * content type id, and insert a batch.
 */
package com.oplus.questionnaire.data.dao;

import com.oplus.questionnaire.data.entity.AntiFatigueEntity;

import java.util.List;

public interface AntiFatigueDao {
    void clearAntiFatigueStrategy();

    List<AntiFatigueEntity> getAllAntiFatigueStrategy();

    AntiFatigueEntity getAntiFatigueStrategyByContentType(int contentTypeId);

    long[] insertAntiFatigueStrategy(List<AntiFatigueEntity> list);
}
