package unnamed;

/**
 * This enum defines how are the data to be stored in the vault
 *
 */
public enum StorageType {
  /**
   * Ordinals follow this declaration order.
   */
  NAME_VALUE_PAIR,
  DB_ROW,
  TOKENIZER,
  OBJECT_VAULT
}
