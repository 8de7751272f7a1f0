/*
 * Converts between a delimited string and a list of its parts, in both directions, and main prints
 * sample conversions of each kind. Splitting treats every character of the delimiter string as a
 * separator and drops empty tokens, so joining a split result need not give back the original
 * input.
 */
package tools.text;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtils
{
    // split string on delim
    public static List<String> delimStringToStringList( String str, String delim )
    {
        List<String> strlst = new ArrayList<>();

        // StringTokenizer treats each character of delim as a separate separator and skips runs of
        // them, so "a;;b" with ";" gives [a, b], with no empty token.
        StringTokenizer st = new StringTokenizer( str, delim );

        while( st.hasMoreElements() )
        {
            strlst.add( st.nextToken() );
        }

        return strlst;
    }

    // insert delim between elements of strlst
    public static String stringListToDelimString( List<String> strlst, String delim )
    {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for( String str : strlst )
        {
            sb.append( str );
            // The delimiter goes only between elements, not after the last: [foo, bar] with ";"
            // gives "foo;bar", and an empty list gives "".
            if( i < strlst.size()-1 )
            {
                sb.append( delim );
            }
            i++;
        }
        return sb.toString();
    }

    public static void main( String[] args )
    {
        // test data
        String teststr0 = "foo;bar;andMore";
        String delim0 = ";";
        System.out.println( teststr0 + " and " + delim0 + " -> " + delimStringToStringList( teststr0, delim0 ) );

        String teststr1 = "foo;bar-andMore";
        // Either character splits, so this prints [foo, bar, andMore].
        String delim1 = ";-";
        System.out.println( teststr1 + " and " + delim1 + " -> " + delimStringToStringList( teststr1, delim1 ) );

        String teststr2 = "";
        String delim2 = ";";
        // An empty input has no tokens, so this prints [].
        System.out.println( teststr2 + " and " + delim2 + " -> " + delimStringToStringList( teststr2, delim2 ) );

        System.out.println( "---------------------" );

        List<String> lst0 = new ArrayList<>();
        String delim3 = ";";
        System.out.println( lst0 + " and " + delim3 + " -> " + stringListToDelimString( lst0, delim3 ) );

        List<String> lst1 = new ArrayList<>();
        lst1.add("foo");
        String delim4 = ";";
        System.out.println( lst1 + " and " + delim4 + " -> " + stringListToDelimString( lst1, delim4 ) );

        List<String> lst2 = new ArrayList<>();
        lst2.add("foo");
        lst2.add("bar");
        String delim5 = ";";
        System.out.println( lst2 + " and " + delim5 + " -> " + stringListToDelimString( lst2, delim5 ) );
    }
}
