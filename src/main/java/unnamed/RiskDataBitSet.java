/*
 * Parses a hexadecimal string into bytes, least significant byte first, and answers whether a
 * flag's bit is set. EMPTY and any string that fails to parse leave bits null, and then every flag
 * reads as set.
 */
package unnamed;

public class RiskDataBitSet
{
   private static final String TAG = RiskDataBitSet.class.getSimpleName();
   public static final RiskDataBitSet EMPTY = new RiskDataBitSet();
   private byte[] bits = null;

   private RiskDataBitSet()
   {
      bits = null;
   }

   public RiskDataBitSet(String s)
   {
      try
      {
         // Two hex digits per byte, read from the end: "1A3" gives a 2-byte array, with bits[0]
         // from "A3" and bits[1] from the lone leading "1".
         bits = new byte[(s.length() + 1) / 2];
         int i = s.length() - 1;
         int j = 0;
         for (j = 0; i >= 0; ++j)
         {
            int val = i - 1;
            if (val < 0)
            {
               val = 0;
            }
            bits[j] = (byte) Integer.parseInt(s.substring(val, i + 1), 16);
            i -= 2;
         }
      }
      catch (Exception e)
      {
         LogUtils.error(TAG, "PPRiskDataBitSet initialize failed", e);
         bits = null;
      }
   }

   public final boolean isBitSet(RiskDataFlag value)
   {
      boolean res = true;
      // Position 9 reads byte 1 with mask 1 << 1 = 2; a byte past the end of the array counts as
      // not set.
      int byteNumber = value.getBitPosition() / 8;
      if (bits != null)
      {
         if (byteNumber >= bits.length)
         {
            res = false;
         }
         else
         {
            int bitDiff = 1 << value.getBitPosition() % 8;
            byte bit = (byte) bitDiff;
            byte dba = bits[byteNumber];
            dba &= bit;
            if(dba != bit)
            {
               res = false;
            }
         }
      }
      return res;
   }
}
