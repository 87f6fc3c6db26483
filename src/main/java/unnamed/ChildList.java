/*
 * Vector that adopts a given Node array as its storage without copying, growing by 5 once more
 * elements are added.
 */
package unnamed;

import java.util.Vector;

final class ChildList extends Vector {
	
	private final Node[] nodes;
	
	ChildList(Node[] nodes) {
		super(0);
		
		this.nodes = nodes;
		this.elementData = this.nodes;
		this.elementCount = this.nodes.length;
		this.capacityIncrement = 5;
	}
}
