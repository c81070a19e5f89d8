<%@ taglib uri="http://cj.com/base64" prefix="b64" %>
1[<b64:encode data="hello"> </b64:encode>|<b64:encode data="hello"/>]
2[<b64:encode>
  hello world
</b64:encode>]
4[<b64:decode data="aGk=">aGVsbG8=</b64:decode>|<b64:decode data="aGk="/>]
5[<b64:decode>
  aGVs bG8g
  d29ybGQ=
</b64:decode>]
6[<b64:encode id="e" data="hi"> </b64:encode>|<b64:decode id="d">aGk=</b64:decode>|<b64:decode id="v" data="aGk="/>|<%= e %>|${d}|${v}]
