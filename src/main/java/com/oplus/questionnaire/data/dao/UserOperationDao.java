/*
 * Declares blocking access to stored user operations: insert one, delete all, and list those of a
 * content type newer than a cutoff, optionally also by operation type.
 */
package com.oplus.questionnaire.data.dao;

import com.oplus.questionnaire.data.entity.UserOperationEntity;

import java.util.List;

public interface UserOperationDao {
    long insertUserOperation(UserOperationEntity userOperationEntity);

    void deleteAllOperations();

    List<UserOperationEntity> queryAllOperationInSpecificTimeAgo(int contentType, long timeAgo);

    List<UserOperationEntity> querySpecificOperationInSpecificTimeAgo(int contentType, int operationType, long timeAgo);
}
