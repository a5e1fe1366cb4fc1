package unnamed;

public final class HexUtil
{
    /**
     * Index is a 4-bit nibble value, so entries 10 to 15 give upper-case A to F.
     */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5',
    '6', '7',
    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Always appends exactly ten characters: "0x" and eight digits, leading zeros kept, so -1
     * gives 0xFFFFFFFF.
     */
    public static final void appendHex(StringBuffer buffer, int value)
    {
        buffer.append("0x");
        buffer.append(hexDigits[value>>>28 & 15]);
        buffer.append(hexDigits[value>>>24 & 15]);
        buffer.append(hexDigits[value>>>20 & 15]);
        buffer.append(hexDigits[value>>>16 & 15]);
        buffer.append(hexDigits[value>>>12 & 15]);
        buffer.append(hexDigits[value>>>8 & 15]);
        buffer.append(hexDigits[value>>>4 & 15]);
        buffer.append(hexDigits[value & 15]);
    }

    /**
     * Parses the numbers inside a string, separated by any non-digit
     * characters.
     * Returns the number of found integers placed in the output buffer.
     */
    public static int parseInts(String s, int[] out)
    {
        // runStart is -1 while no number is being read.
        int count = 0, runStart = -1;
        for(int i = 0, ln = s.length(); i < ln; i++)
        {
            char ch = s.charAt(i);
            if(runStart == -1)
            {
                // A '-' only counts when it starts a run and a digit follows; one inside a run ends
                // it.
                if(Character.isDigit(ch) || ch == '-' && i + 1 < ln && Character.isDigit(s.charAt(i + 1)))
                    runStart = i;
            }
            else if(!Character.isDigit(ch))
            {
                // A value beyond int range makes parseInt throw; out must hold every number found
                // or an index exception follows.
                out[count++] = Integer.parseInt(s.substring(runStart, i));
                runStart = -1;
                // look at this character again, it may start the next number
                i--;
            }
        }

        // Ends a number that runs to the end of the string.
        if(runStart != -1)
            out[count++] = Integer.parseInt(s.substring(runStart));
        return count;
    }
}
