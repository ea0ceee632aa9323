/*
 * Sorts AddressLocalVo entries by their letters field as a raw Comparator; arguments of any other
 * type fail with ClassCastException.
 */
package unnamed;

import com.quarano.app.base_module.data.AddressLocalVo;

import java.util.Comparator;

public class LetterComparator implements Comparator {


    @Override
    public int compare(Object o, Object t1) {
        return compareLetters((AddressLocalVo) o, (AddressLocalVo) t1);

    }

    //实现letters 字母比较，@ 置于首位，#置于末位
    public int compareLetters(AddressLocalVo text1, AddressLocalVo text2) {
        // Both letters must be non-null. Example: "#" against "@" passes the second branch and
        // returns 1, while "B" against "C" falls through to compareTo and returns -1.
        String letters1 = text1.getLetters();
        String letters2 = text2.getLetters();
        // "@" sorts first and "#" last; equal letters return 0.
        if (letters1.equals(letters2)) {
            return 0;
        } else if (letters1.equals("@") || letters2.equals("#")) {
            return -1;
        } else if (letters1.equals("#") || letters2.equals("@")) {
            return 1;
        } else {
            return letters1.compareTo(letters2);
        }
    }


}
