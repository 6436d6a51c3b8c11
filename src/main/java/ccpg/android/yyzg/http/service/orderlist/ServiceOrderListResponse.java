/*
 * Declares an empty class with no fields, constructors or methods.
 */
package ccpg.android.yyzg.http.service.orderlist;

public class ServiceOrderListResponse {
}
