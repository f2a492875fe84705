package f.a.b.collections;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A small wrapper around Hashtable that takes
 * primitive ints as keys and values are stored
 * as objects.
 *
 */
public class IntKeyedMap {
    /** underlying hashtable */
    private Hashtable map;
    
    /** the default constructor */
    public IntKeyedMap(){
        map = new Hashtable();
    }
   
    /**
     * Each int key is boxed into an Integer, so keys put here match keys read back through get and
     * remove by value, and keys() yields Integer objects.
     */
    public Object put(int key, Object value){
        return map.put(new Integer(key), value);
    }
    
    public Object get(int key){
        return map.get(new Integer(key));
    }
    
    public Object remove(int key){
        return map.remove(new Integer(key));
    }

    public void clear() {
		map.clear();
	}

	/**
	 * Enumerations come straight from the Hashtable, so keys and values appear in no fixed order.
	 */
	public Enumeration elements(){
        return map.elements();
    }
    
    public Enumeration keys(){
        return map.keys();
    }   
    
    public int size(){
        return map.size();
    }
    
    public String toString(){
        return map.toString();
    }
}
