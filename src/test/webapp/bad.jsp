<%@ taglib uri="http://cj.com/base64" prefix="b64" %>
<b64:decode data="a"> </b64:decode>
