/*
 * Declares the card table's operations without implementing them. updateTriggerDate and
 * findFirstCardIdByTriggerDate pair up, so a card stamped with a date can be found again by that
 * date.
 */
package storage.dao;

import com.coloros.operationManual.valrenia.bean.DorbeFenCardData;

import java.util.List;

/**
 * The co-create cards in the dorbeFenCardData table.
 */
public interface DorbeFenCardDao {
  void insertAll(List<DorbeFenCardData> dorbefenCards);

  void updateCard(int cardId, String activityType, String activityId, String title, String icon,
      long pushStartTime, long pushEndTime);

  void deleteCard(DorbeFenCardData card);

  void updateTriggerDate(int cardId, String date);

  Integer findFirstCardIdByTriggerDate(String today);

  List<DorbeFenCardData> getAll();
}
