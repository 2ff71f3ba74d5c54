package storage.dao;

import com.coloros.operationManual.valrenia.bean.BackupRestore;

import java.util.List;

/**
 * The phone-clone records in the backupRestore table.
 */
public interface BackupRestoreDao {
  /**
   * Stores one phone-clone record per call; getAll reads them back as a list.
   */
  void insert(BackupRestore record);

  void clear();

  List<BackupRestore> getAll();
}
