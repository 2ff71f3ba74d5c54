package storage.dao;

import com.coloros.operationManual.valrenia.bean.RequestControlData;

/**
 * The card request intervals the server last sent, one row in the requestControlData table.
 */
public interface RequestControlDao {
  void insert(RequestControlData data);

  void clear();

  /**
   * May return null; RequestControlDaoImpl returns null when the table has no row.
   */
  RequestControlData get();
}
